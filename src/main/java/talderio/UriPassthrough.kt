package talderio

import android.net.Uri

/** No-op [UriTransformer]: returns the input URI unchanged. */
object UriPassthrough : UriTransformer {
    /**
     * The extra argument is ignored for every URI.
     */
    override fun transform(uri: Uri, extra: Any?): Uri = uri
}
