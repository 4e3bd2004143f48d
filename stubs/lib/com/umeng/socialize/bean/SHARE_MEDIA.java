// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves. Own code
// written from the app's calls: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
