/*
 * Callback pair through which TemplateSplitter reports literal text and delimited tags.
 */
package app.util;

interface TemplateListener {
  void onText(String text);

  void onTag(String tag, int index);
}
