/*
 * Contract for running one typed HTTP exchange described by an HttpResponseParser.
 */
package com.fenrovel.connection.http.task;

import com.fenrovel.component.provider.impl.HttpResponseParser;

import java.io.IOException;

public abstract interface TaskHandler
{
  public abstract <T> T execute(HttpResponseParser<T> paramHttpResponseParser)
    throws IOException;
}
