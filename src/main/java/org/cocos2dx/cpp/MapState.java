package org.cocos2dx.cpp;

/**
 *  记录地图当前的状态
 */
enum MapState {

    /**
     *  地图处于普通模式
     */
    MAP_NORMAL,

    /**
     *  地图处于漫游模式
     */
    MAP_BROWSE
}
