package com.fenvavio.app.react_native_restart;

import com.facebook.react.ReactInstanceManager;

/**
 * Implementers expose the ReactInstanceManager they own so other code can reach it.
 */
public interface ReactInstanceHolder {
  /**
   * 获取 React 实例管理器
   * @return {@link ReactInstanceManager}
   */
  ReactInstanceManager getReactInstanceManager();
}
