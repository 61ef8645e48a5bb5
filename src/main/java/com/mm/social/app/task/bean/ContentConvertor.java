/*
 * Turns a content string into an object; implementations may throw on bad input.
 */
package com.mm.social.app.task.bean;

public interface ContentConvertor {
  Object Convert(String content)throws Exception;
}
