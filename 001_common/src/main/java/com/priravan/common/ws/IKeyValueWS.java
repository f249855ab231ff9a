package com.priravan.common.ws;

import com.priravan.common.servicereturn.KeyValuesReturn;

/**
 * 通过Spring bean的方法获取键值数据的服务类
 *
 */
public interface IKeyValueWS {
    /**
     * 按照给出的信息去指定生成相关的数据
     * @param beanname service名称
     * @param method 方法名称
     * @param args 传递的参数，如果有多个参数，用分号分开
     * @return 键值数据的返回结果
     */
    public KeyValuesReturn  getKeyvaluesByBean(String beanname,String method,String args);
}
