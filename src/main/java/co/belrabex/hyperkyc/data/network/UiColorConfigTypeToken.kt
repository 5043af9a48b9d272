/*
 * Supplies the UiColorConfig type that the colour config closure parses with.
 */
package co.belrabex.hyperkyc.data.network

import com.google.gson.reflect.TypeToken
import theme.UiColorConfig

class UiColorConfigTypeToken : TypeToken<UiColorConfig?>()
