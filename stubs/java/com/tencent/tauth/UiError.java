// Stand-in for the QQ open SDK's (com.tencent.tauth) error; the sign-in stand-in never fails, so it carries nothing.
package com.tencent.tauth;

public class UiError {
}
