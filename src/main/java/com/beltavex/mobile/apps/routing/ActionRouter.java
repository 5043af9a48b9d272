package com.beltavex.mobile.apps.routing;

public class ActionRouter {
}
