/*
 * Wraps a list of translators whose element type is left unchecked.
 */
package app.translator

class TranslatorList (val translators: List<*>)
