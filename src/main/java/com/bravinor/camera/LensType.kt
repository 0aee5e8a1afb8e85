package com.bravinor.camera

/** The camera lens BluCameraView captures with. */
enum class LensType { FRONT, BACK }
