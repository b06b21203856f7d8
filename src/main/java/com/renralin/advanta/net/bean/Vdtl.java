package com.renralin.advanta.net.bean;

/** The video details of an ad resource (read by the video ad, which is not in the build). */
public class Vdtl {
}
