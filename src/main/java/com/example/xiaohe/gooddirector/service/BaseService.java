/*
 * Declares a single generic lookup that returns an instance of the given class for an id.
 */
package com.example.xiaohe.gooddirector.service;

public interface BaseService {
    <T> T findById(Class<T>entity, Object id);
}
