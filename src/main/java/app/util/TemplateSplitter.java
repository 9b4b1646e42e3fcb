/*
 * Walks text left to right and reports, in order, each stretch between start and end delimiters as
 * a tag with its end index, and everything else as text. An unclosed start delimiter is reported,
 * with the rest of the text, as plain text.
 */
package app.util;

final class TemplateSplitter {
  static void splitTemplate(String text, String start, String end, TemplateListener listener) {
    if (text.indexOf(start) == -1) {
      listener.onText(text);
      return;
    }
    
    for (int i = 0;; i++) {
      int variableStart = text.indexOf(start, i);
      if (variableStart == -1) {
        listener.onText(text.substring(i));
        break;
      }
      listener.onText(text.substring(i, variableStart));
      int variableEnd = text.indexOf(end, variableStart);
      if (variableEnd == -1) {
        listener.onText(text.substring(variableStart));
        break;
      }
      listener.onTag(text.substring(variableStart + start.length(), variableEnd), variableEnd);
      // With the loop's i++, scanning resumes right after the closing delimiter, which is one
      // character for both callers ("]" and "}").
      i = variableEnd;
    }
  }
}
