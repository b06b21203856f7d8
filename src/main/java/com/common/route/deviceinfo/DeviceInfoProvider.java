/*
 * Contract that returns device, SIM, network and OS identifiers, each as a String from a call with
 * no arguments.
 */
package com.common.route.deviceinfo;

/**
 * Device identifiers: looked up by ads.tracking.DeviceInfoHelper.
 */
public interface DeviceInfoProvider {
    String getAndroidId();

    String getHardwareSerialNumber();

    String getMac();

    String getNetworkOperatorName();

    String getSimOperator();

    String getSimOperatorName();

    String getSimSerialNumber();

    String getSubscriberId();

    String getIpAddress();

    String getDeviceId();

    String getOsCountryCode();
}
