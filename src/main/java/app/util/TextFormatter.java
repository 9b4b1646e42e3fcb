/*
 * Expands placeholders in display text: each ${key} becomes a string resource looked up by name,
 * then each $[tag] is filled by TagCollector from a later $[tag:value]. Both passes run through
 * TemplateSplitter. Each call logs its input, result and elapsed milliseconds.
 */
package app.util;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

import java.util.regex.Pattern;

public class TextFormatter {
  private static Logger LOG = LoggerFactory.getLogger(TextFormatter.class);
  
  public static String format(String text) {
    long start = System.nanoTime();
    
    // expanded twice so that looked-up values may contain ${...} themselves
    String rv = expandVariables(text);
    rv = expandVariables(rv);
    // The tag pass runs only when "$[" remains after expansion, including any that came from
    // looked-up values.
    if (rv.indexOf("$[") >= 0) {
      StringBuilder builder = new StringBuilder();
      TagCollector collector = new TagCollector(builder, rv);
      TemplateSplitter.splitTemplate(rv, "$[", "]", collector);
      rv = builder.toString();
    }
    
    long elapsedMs = (System.nanoTime() - start) / 1000000L;
    
    LOG.info("format text:" + text + " result:" + rv + " time:" + elapsedMs + "ms");
    
    return rv;
  }
  
  private static String expandVariables(String text) {
    final StringBuilder builder = new StringBuilder();
    TemplateListener listener = new TemplateListener() {
      @Override
      public final void onText(String text) {
        builder.append(text);
      }
      
      @Override
      public final void onTag(String tag, int index) {
        String s = lookupString(tag);
        if (s == null) {
          builder.append("${").append(tag).append("}");
        } else {
          builder.append(s);
        }
      }
    };
    TemplateSplitter.splitTemplate(text, "${", "}", listener);
    return builder.toString();
  }
  
  /**
   * Finds a string resource by reflection on R.string after stripping one "local." or "client."
   * prefix and turning dots into underscores, so "client.app.name" reads R.string.app_name. A key
   * with no such field yields "", so unknown ${...} placeholders disappear; any other failure
   * returns the normalized key itself.
   */
  private static String lookupString(String key) {
    if (key.startsWith("local.")) {
      key = key.substring(6);
    } else if (key.startsWith("client.")) {
      key = key.substring(7);
    }
    key = key.replaceAll(Pattern.quote("."), "_");
    String result = key;
    try {
      LOG.info("getMessage-----{}", key);
      int resId = R.string.class.getField(key).getInt(null);
      result = ProviderFactory.getContext().getString(resId);
    } catch (NoSuchFieldException e) {
      result = "";
    } catch (Exception e) {
      LOG.warn("", e);
    }
    return result;
  }
}
