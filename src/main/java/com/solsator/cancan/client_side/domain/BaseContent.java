package com.solsator.cancan.client_side.domain;

/**
 * 基础属性类
 */
public class BaseContent {

}
