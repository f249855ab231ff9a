/*
 * Looks up a Spring bean by name, reflectively calls one of its public methods whose parameters
 * are all String, and wraps a KeyValue[] result in a KeyValuesReturn. getKeyvaluesByBean splits
 * the argument text on semicolons and passes the pieces to invokeMethod; any exception is logged
 * and reported as a failed return.
 */
package com.priravan.common.ws;

import com.priravan.common.servicereturn.KeyValue;
import com.priravan.common.servicereturn.KeyValuesReturn;
import com.priravan.common.utils.SpringBeanUtil;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeyValueWS implements IKeyValueWS {

    private static final Log log= LogFactory.getLog(KeyValueWS.class);
    public KeyValuesReturn getKeyvaluesByBean(String beanname, String method,String arg) {
        KeyValuesReturn kvr=new KeyValuesReturn();
        try {
           Object obj=null;
            //如果存在参数
            if(arg!=null && !arg.equals("")){
                //拆分参数
                String[] args = arg.split(";");
                // Each piece stays a String, so "a;b" needs a method taking two String parameters;
                // split drops trailing empty pieces, so "a;;" yields one argument.
                Object[] argobjs=new Object[args.length];
                for (int i=0;i< args.length;i++){
                    argobjs[i]=args[i];
                }
                //调用带参数的请求
                obj=invokeMethod(beanname,method,argobjs);
            }else{
                //调用不带参数的方法
                obj=invokeMethod(beanname,method,null);
            }

            if(obj!=null && obj instanceof KeyValue[]){
                kvr.setKeyvalues((KeyValue[])obj);
            }else{
                // A null result still counts as success, with no key values.
                kvr.setKeyvalues(null);
            }
            kvr.setIsSuccued(true);
        } catch (Exception e) {
            kvr.setIsSuccued(false);
            log.error(e);//记录异常信息
        }
        return kvr;
    }

    private Object invokeMethod(String owner, String methodName, Object[] args)
            throws Exception {
        // 获取目标bean
        Object ownerBean = SpringBeanUtil.getBean(owner);
        // 无参数时按无参方法查找
        int argcount = args == null ? 0 : args.length;
        Class[] argclass=new Class[argcount];
        for(int i=0;i<argcount;i++){
            // Every argument is a String, so this always yields String.class.
            argclass[i]=args[i].toString().getClass();
        }
        Method method = ownerBean.getClass().getMethod(methodName, argclass);
        // 只调用返回KeyValue[]的方法
        if (!KeyValue[].class.isAssignableFrom(method.getReturnType())) {
            throw new NoSuchMethodException(methodName + " does not return KeyValue[]");
        }
        // Passing null args invokes the method with no arguments.
        return method.invoke(ownerBean, args);

    }
}
