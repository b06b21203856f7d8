package com.renralin.advanta.net.bean;

/** The install action of an ad resource (read by the video ad, which is not in the build). */
public class Action {
}
