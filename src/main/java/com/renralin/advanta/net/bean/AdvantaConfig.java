package com.renralin.advanta.net.bean;

import java.util.List;

/** The AdVanta config of one pid: its id and version (sent back to ask for updates) and its ad resources. */
public class AdvantaConfig {
    private int id;
    private int cfgVer;
    private List<Resource> resourceList;

    public int getId() {
        return id;
    }

    public int getCfgVer() {
        return cfgVer;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    @Override
    public String toString() {
        return "AdvantaConfig{id=" + id + ", cfgVer=" + cfgVer + ", resourceList=" + resourceList + '}';
    }
}
