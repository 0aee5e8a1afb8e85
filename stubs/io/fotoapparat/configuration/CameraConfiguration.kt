// Stand-in for Fotoapparat's camera configuration (Fotoapparat is not served): the resolutions asked for.
package io.fotoapparat.configuration

import io.fotoapparat.selector.ResolutionSelector

class CameraConfiguration(val pictureResolution: ResolutionSelector, val previewResolution: ResolutionSelector)
