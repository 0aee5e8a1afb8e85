package annotations

/** Marks a TokenApi call signed with the access token (X-/Y-Signature, Bearer). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProtectedEndpoint

/** Marks a TokenApi call signed with the stored OAuth token. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PublicEndpoint
