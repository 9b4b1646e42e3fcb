package app.util;

final class RequestIdGenerator {

  private static volatile int counter = 30000;

  static synchronized int next() {
    return counter++;
  }

}
