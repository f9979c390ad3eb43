// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: the content
// of a shared message.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
