package com.example.xiaohe.gooddirector.util.httpUtils;

import java.io.Serializable;

/**
 *  Json bean
 */
public interface JSONBean extends Serializable
{

}
