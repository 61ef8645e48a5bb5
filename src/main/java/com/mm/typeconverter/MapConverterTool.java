package com.mm.typeconverter;

import java.util.Map;

/**
 * MapConverterTool是一个转换器工具
 *
 */
public class MapConverterTool {
    /**
     * 依赖bean2MapConverter转换器
     */
    private static Bean2MapConverter converter = new Bean2MapConverter();
    /**
     * Bean to Map
     * @param source 待转换Bean
     * @return target 转换后的Map结果集
     */
    public static Map<String, String> convert(Object source) {
        return converter.convert(source);
    }

    /**
     * Map to Bean
     * @param target 待转换的Map结果集
     * @param clazz  转换的目标clazz
     * @return Bean 转换后的Bean
     */
    public static <T> T convert(Map<String, String> target, Class<T> clazz) {
        // Writes into the caller's map, so it must be modifiable. Any existing "class" entry is
        // replaced.
        target.put("class", clazz.getName());
        return clazz.cast(converter.restore(target));
    }
}
