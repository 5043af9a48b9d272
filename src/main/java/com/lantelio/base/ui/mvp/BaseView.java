package com.lantelio.base.ui.mvp;

/**
 * View(s) in a model view presenter (MVP) pattern are mainly responsible for drawing
 * the UI, and UI specific logic is added in its implementation.
 */

public interface BaseView extends ClientLogoView, ModuleView {
}
