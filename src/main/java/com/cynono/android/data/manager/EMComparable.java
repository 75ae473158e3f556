package com.cynono.android.data.manager;

/**
 * 本规则所有对象均实现本接口, 默认为升序, comapre函数中, 
 * 升序: 
 *      return (x < y ? -1 : (x == y ? 0 : 1));
 * 降序:
 *      return (x > y ? -1 : (x == y ? 0 : 1));
 * 
 * 其中，x和y具体为对象某些能够反映排序规则的属性值
 */
public interface EMComparable {
    
    int comapre(EMComparable another, final int sortIndex);
}
