// Stand-in for the GeTui push SDK's debug logger hook.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
