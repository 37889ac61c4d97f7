package net.belmelor.kfwknight.location;

import com.baidu.location.BDLocationListener;

/**
 * 只被调用一次的位置监听者基类，适用于按照需要主动请求定点
 */

public abstract class AbstractLocationListener implements BDLocationListener{
}
