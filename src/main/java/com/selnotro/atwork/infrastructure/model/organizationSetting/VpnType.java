package com.selnotro.atwork.infrastructure.model.organizationSetting;

/**
 * The VPN clients a route may use.
 */
public enum VpnType {
    OPENVPN, SANGFOR
}
