/*
 * Keeps the ApplicationContext that Spring hands over in a static field, then uses it to register,
 * look up and remove beans at runtime by name or by class. Registration and removal cast the
 * context's autowire-capable factory to DefaultListableBeanFactory. Each method therefore needs
 * setApplicationContext to have run first.
 */
package com.zensadex.starter.web.service;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @Description bean服务
 **/
@Component
public class BeanService implements ApplicationContextAware {

    /**
     * Static, so every instance shares it; it is null until Spring calls setApplicationContext.
     */
    private static ApplicationContext context = null;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * 将对象动态注册到 Spring IOC 容器中
     *
     * @param clzz     类
     * @param beanName bean名字
     */
    public void setBean(Class<?> clzz, String beanName) {
        // A blank name falls back to the fully qualified class name, which is the name
        // removeBean(Class) removes later.
        if (StringUtils.isBlank(beanName)) {
            beanName = clzz.getName();
        }
        // Throws ClassCastException if the context's factory is of another type.
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) context.getAutowireCapableBeanFactory();
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(clzz);
        defaultListableBeanFactory.registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
    }

    /**
     * 根据bean名字获取bean
     *
     * @param beanName bean名字
     * @param <T>      类型
     * @return bean对象
     */
    public <T> T getBean(String beanName) {
        // Unchecked cast: a wrong T shows up as ClassCastException at the caller's assignment, not
        // here.
        return (T) context.getBean(beanName);
    }

    /**
     * 根据 类 获取 对象
     *
     * @param clzz 类
     * @param <T>  类型
     * @return bean对象
     */
    public <T> T getBean(Class<T> clzz) {
        return (T) context.getBean(clzz);
    }

    /**
     * 移除 bean
     *
     * @param beanName bean名字
     */
    public void removeBean(String beanName) {
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) context.getAutowireCapableBeanFactory();
        defaultListableBeanFactory.removeBeanDefinition(beanName);
    }

    /**
     * 移除 bean
     *
     * @param clzz 类
     */
    public void removeBean(Class<?> clzz) {
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) context.getAutowireCapableBeanFactory();
        // Only finds a definition registered under the class's full name, such as one added by
        // setBean with a blank name.
        defaultListableBeanFactory.removeBeanDefinition(clzz.getName());
    }
}
