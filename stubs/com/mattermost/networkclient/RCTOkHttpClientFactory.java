// Stand-in for @mattermost's RCTOkHttpClientFactory (not served here): a factory with no client.
package com.mattermost.networkclient;

import com.facebook.react.modules.network.OkHttpClientFactory;

public class RCTOkHttpClientFactory implements OkHttpClientFactory {
}
