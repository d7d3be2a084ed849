package com.solletia.player.util;

import java.io.IOException;

/**
 * 随机访问接口
 * 
 */
public interface IRandomRead {

	/**
	 * 打开随机访问通道
	 * @param uri 
	 * @return
	 * 		true 打开成功
	 * 		false 打开失败
	 */
	public boolean open(String uri);

	/**
	 * 关闭随机访问通道
	 */
	public void close();
	
	/**
	 * 返回文件长度
	 * @return 文件长度
	 * @throws IOException
	 */
	public long length() throws IOException;
	
	/**
	 * 读取文件，读取从文件上次所在位置开始
	 * @param buffer 要写文件的缓存
	 * @param offset 要写缓存的开始位置
	 * @param length 要读的长度
	 * @return 实际读的长度
	 * @throws IOException 
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException;
	
	/**
	 * 设置文件到一个位置
	 * @param offset 要设置文件的位置
	 * @return 成功seek
	 * 		 	true	成功
	 * 			false	失败
	 * @throws IOException 
	 */
	public boolean seek(long offset) throws IOException;
}
