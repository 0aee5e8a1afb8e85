package app.view

/**
 * simpleName is null for anonymous or local classes, hence the nullable type.
 */
internal val TAG: String? = BlinkEyesType::class.simpleName
