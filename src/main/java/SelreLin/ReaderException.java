package SelreLin;

/**
 * 解码出错时抛出的异常基类，不记录堆栈跟踪
 */
public abstract class ReaderException extends Exception {

  private static final long serialVersionUID = 4741516446668499933L;

  ReaderException() {
  }

  @Override
  public final Throwable fillInStackTrace() {
    return null;  // stack trace is not recorded
  }

}
