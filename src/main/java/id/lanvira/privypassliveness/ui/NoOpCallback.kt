/*
 * A shared callback that does nothing and returns Unit.
 */
package id.lanvira.privypassliveness.ui

val NoOpCallback: Function0<Any?> = { }
