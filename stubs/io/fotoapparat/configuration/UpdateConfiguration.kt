// Stand-in for Fotoapparat's configuration update (Fotoapparat is not served): the flash mode to use.
package io.fotoapparat.configuration

import io.fotoapparat.selector.FlashSelector

class UpdateConfiguration(val flashMode: FlashSelector? = null)
