/*
 * TemplateListener that rebuilds a template into the caller's StringBuilder while resolving $[...]
 * tags. It keeps the full template as well as receiving the split pieces, because a tag's value is
 * found by searching the template after that tag.
 */
package app.util;

import java.util.regex.Pattern;

final class TagCollector implements TemplateListener {
  private final StringBuilder builder;
  private final String        template;
  
  TagCollector(StringBuilder builder, String template) {
    this.builder = builder;
    this.template = template;
  }
  
  @Override
  public final void onText(String text) {
    this.builder.append(text);
  }
  
  // A bare $[tag] takes the value of a later $[tag:value]; /w /x /y /z stand for { } [ ]
  @Override
  public final void onTag(String tag, int index) {
    // A definition such as $[n:Bob] writes nothing at its own position; "Hi $[n] bye $[n:Bob]"
    // becomes "Hi Bob bye ".
    if (tag.indexOf(":") != -1) {
      return;
    }
    final String prefix = "$[" + tag + ":";
    // index is the position of the tag's closing "]", so only later definitions are found, and the
    // first one after the tag wins.
    int start = this.template.indexOf(prefix, index);
    if (start == -1) {
      // An unresolved tag is written back unchanged.
      this.builder.append("$[").append(tag).append("]");
      return;
    }
    // The value ends at the first "]" after the definition starts, so a literal "]" in a value has
    // to be written as /z.
    int end = this.template.indexOf("]", start);
    if (end == -1) {
      this.builder.append("$[").append(tag).append("]");
      return;
    }

    String content = this.template.substring(start + prefix.length(), end);
    // Escapes are decoded in this order; for example "/wa/x" becomes "{a}".
    content = content.replaceAll(Pattern.quote("/w"), "{");
    content = content.replaceAll(Pattern.quote("/x"), "}");
    content = content.replaceAll(Pattern.quote("/y"), "[");
    content = content.replaceAll(Pattern.quote("/z"), "]");

    this.builder.append(content);
  }
}
