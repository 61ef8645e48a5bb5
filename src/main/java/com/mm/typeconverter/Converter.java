package com.mm.typeconverter;

/**
 * 转换器接口
 */
public interface Converter<Source, Target> {
    /**
     * 转换
     * @param source
     * @return to String
     */
    public abstract Target convert(Source source);

    /**
     * 恢复
     * @param target String
     * @return form String to Object
     */
    public abstract Source restore(Target target);
}
