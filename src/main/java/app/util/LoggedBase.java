package app.util;

public abstract class LoggedBase {

  private Logger logger = LoggerFactory.getLogger(LoggedBase.class);

  LoggedBase() {
  }

}
