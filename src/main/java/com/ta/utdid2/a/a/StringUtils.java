package com.ta.utdid2.a.a;

// 字符串工具
public class StringUtils
{
	public static boolean isEmpty(String str)
	{
		return (str == null) || (str.length() <= 0);
	}
}
