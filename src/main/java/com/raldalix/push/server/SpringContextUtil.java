/*
 * Spring passes the context to setApplicationContext when it creates this component. The context
 * is kept in a static field so that static getBean can look up beans from objects Spring did not
 * create. Calling getBean before that point throws a NullPointerException.
 */
package com.raldalix.push.server;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文,供new出来的处理器与推送通道取配置
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
