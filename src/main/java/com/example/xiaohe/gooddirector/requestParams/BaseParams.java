/*
 * Empty common supertype that most request parameter classes here extend.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class BaseParams {
}
