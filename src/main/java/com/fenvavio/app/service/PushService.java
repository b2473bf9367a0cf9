package com.fenvavio.app.service;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义公共服务
 */
public class PushService extends JCommonService {
}
