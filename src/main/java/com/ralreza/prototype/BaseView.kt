package com.ralreza.prototype

/**
 * View 基类
 */
interface BaseView<in T>
