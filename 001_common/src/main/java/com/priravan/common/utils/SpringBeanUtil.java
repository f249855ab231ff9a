package com.priravan.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives static access to the beans of the Spring context that declares this class as a bean.
 */
public class SpringBeanUtil implements ApplicationContextAware {

    /**
     * Static so the static getBean can reach it; holds the context that set it last.
     */
    private static ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * 按名称取bean,没有该名称的bean时返回null
     * @param name bean的名称
     * @return bean对象或null
     */
    public static Object getBean(String name) {
        // Checking first gives null for an unknown name instead of the exception getBean throws.
        if (!applicationContext.containsBean(name)) {
            return null;
        }
        return applicationContext.getBean(name);
    }
}
