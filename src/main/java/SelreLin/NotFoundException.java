/*
 * Not-found signal handed out as one shared instance; the base class records no stack trace for
 * it.
 */
package SelreLin;

/**
 * 未找到时抛出的异常，使用共享的单例实例
 */
public final class NotFoundException extends ReaderException
{
	private static final long serialVersionUID = -1009219419177495796L;

	private NotFoundException( )
	{

	}

	private static final NotFoundException instance = new NotFoundException( );

	public static NotFoundException getNotFoundInstance( )
	{
		return instance;
	}
}
