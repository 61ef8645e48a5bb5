package com.mm.social.app.bean;

/**
 * 广场缓存包装类
 * 
 */
public class BeanPlazaContent
{
}
