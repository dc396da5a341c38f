package com.evdevex.richwillful.application;

import java.io.Serializable;

/**
* @类名: BaseEntity
* @描述: Entity基类，完成相应功能的基本封装
*/
public class BaseEntity  implements Serializable{

}
