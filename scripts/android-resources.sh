#!/usr/bin/env bash
# Android resources and AAR classes for a plain-Maven build (no Gradle, no Android SDK).
#
# Run by exec-maven-plugin in generate-sources, from the project root, after
# maven-dependency-plugin:build-classpath wrote the AAR lists (':'-separated, class-path order):
#   target/aar/main.list   AARs of scope compile or runtime
#   target/aar/test.list   AARs only on the test class path (androidx.test:monitor, ...)
# Steps:
#   1. unpack each AAR to target/aar/<main|test>/NNN-<artifactId>-<version>/ (NNN keeps the
#      class-path order) and rewrite its res/ from aapt2 to aapt (v1) syntax;
#   2. unzip classes.jar and libs/*.jar of main AARs into target/classes and of test-only AARs
#      into target/test-classes, so that kotlinc, javac and surefire all see them;
#   3. run aapt over src/main/res + each AAR's res/ (overlays; the app first) with
#      src/main/AndroidManifest.xml against Debian's framework-res.apk (API 29), writing
#      target/app-resources.ap_ (resources.arsc, compiled XML, manifest, assets) and the app's
#      R.java to target/generated-sources/r, then one R.java per library package holding the
#      symbols of that AAR's R.txt with the app's final ids (as the Android Gradle plugin does);
#   4. write R for this app's other own packages (every package whose sources import its R or use
#      it unqualified): the app's R under that package name, same ids;
#   0. (first) link src/main/java and stubs/java into target/sources, less SOURCE_EXCLUDES (globs
#      relative to those roots, white-space separated; the exclusion list in pom.xml);
#   5. write target/generated-test-resources/robolectric/com/android/tools/test_config.properties,
#      which Robolectric reads to find the manifest and the resource package.
# Tools: bash >= 4.4, aapt (apt package aapt), unzip, awk, sed; framework: apt package android-framework-res.
# Environment (all optional): AAPT, ANDROID_FRAMEWORK_RES, ANDROID_MANIFEST, ANDROID_RES,
#   ANDROID_ASSETS, BUILD_DIR, and ANDROID_RES_MAX_API: when set (e.g. 29), AAR resource folders
#   qualified for a newer API (values-v31, color-v31, ...) are dropped, since aapt cannot compile
#   them against the API-29 framework; off by default.
set -euo pipefail

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${ANDROID_MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${ANDROID_RES:-src/main/res}
APP_ASSETS=${ANDROID_ASSETS:-src/main/assets}
TARGET=${BUILD_DIR:-target}
MAX_API=${ANDROID_RES_MAX_API:-}

AAR_DIR=$TARGET/aar
GEN_DIR=$TARGET/generated-sources/r
APK=$TARGET/app-resources.ap_
ASSETS_DIR=$TARGET/merged-assets
TEST_CONFIG_DIR=$TARGET/generated-test-resources/robolectric/com/android/tools

log() { echo "android-resources.sh: $*"; }
die() { echo "android-resources.sh: $*" >&2; exit 1; }
for tool in "$AAPT" unzip awk sed; do
  command -v "$tool" >/dev/null || die "$tool not found (apt-get install aapt android-framework-res unzip)"
done
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"
[ -f "$MANIFEST" ] || die "$MANIFEST missing"
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# unzip exits 11 when none of the requested members exist: fine here.
unzip_some() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }

# AAR res/ is written by the Android Gradle plugin for aapt2. aapt (v1) needs:
#  - <id name="x"/>                       -> <item type="id" name="x"/>
#  - <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (a framework attribute
#    named in a declare-styleable must not carry a format)
#  - <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
#  - "@id/x" -> "@+id/x" outside values/: aapt wants the first use of an id in a file to create
#    it, aapt2 takes forward references
aapt1_compat() {  # $1 = res dir
  local f q api
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      "$f"
  done
  for f in "$1"/*/*.xml; do
    [ -f "$f" ] || continue
    case $f in "$1"/values*) continue ;; esac
    if grep -q '"@id/' "$f"; then sed -i -e 's#"@id/#"@+id/#g' "$f"; fi
  done
  if [ -n "$MAX_API" ]; then
    for q in "$1"/*-v[0-9]*; do
      [ -d "$q" ] || continue
      api=${q##*-v}
      if [ "$api" -gt "$MAX_API" ] 2>/dev/null; then rm -rf "$q"; fi
    done
  fi
}

# --- 0: the compiled source tree ---------------------------------------------
SRC_DIR=$TARGET/sources
read -r -d '' -a excludes <<< "${SOURCE_EXCLUDES:-}" || true
rm -rf "$SRC_DIR"; mkdir -p "$SRC_DIR"
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  while IFS= read -r -d '' f; do
    rel=${f#"$root"/}
    skip=
    for pat in "${excludes[@]}"; do
      # shellcheck disable=SC2053
      if [[ $rel == $pat ]]; then skip=1; break; fi
    done
    [ -n "$skip" ] && continue
    mkdir -p "$SRC_DIR/$(dirname "$rel")"
    ln -s "$(pwd -P)/$f" "$SRC_DIR/$rel"
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
done

# --- 1 + 2: unpack AARs, classes onto the class paths -------------------------
main_dirs=()   # unpacked main AARs, class-path order
unpack_list() {  # $1 = main|test, $2 = class output dir
  local tag=$1 out=$2 list=$AAR_DIR/$1.list files=$AAR_DIR/$1.files i=0 aar name dir stamp jar
  [ -f "$list" ] || return 0
  mkdir -p "$out"
  # Dependency set changed: remove what the previous run unzipped, unpack everything anew.
  if ! cmp -s "$list" "$list.done"; then
    if [ -f "$files" ]; then awk -v dir="$out/" '{ printf "%s%s%c", dir, $0, 0 }' "$files" | xargs -0 rm -f; fi
    rm -rf "${AAR_DIR:?}/$tag" "$files"
  fi
  local aars
  mapfile -t aars < <(tr ':' '\n' < "$list")
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    name=$(basename "$aar" .aar)
    dir=$(printf '%s/%s/%03d-%s' "$AAR_DIR" "$tag" "$i" "$name")
    stamp=$dir/.unpacked
    if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ] || [ "$(cat "$stamp")" != "$aar" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip_some "$aar" -d "$dir" AndroidManifest.xml R.txt classes.jar 'libs/*.jar' 'res/*' 'assets/*'
      [ -d "$dir/res" ] && aapt1_compat "$dir/res"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # module-info / multi-release entries would make the output folder a module
        unzip_some "$jar" -d "$out" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF'
        unzip -Z1 "$jar" | grep -v -e '/$' -e '^module-info.class$' -e '^META-INF/versions/' >> "$files" || true
      done
      printf '%s' "$aar" > "$stamp"
    fi
    if [ "$tag" = main ]; then main_dirs+=("$dir"); fi
  done
  cp "$list" "$list.done"
}
unpack_list main "$TARGET/classes"
unpack_list test "$TARGET/test-classes"

# --- 3: aapt ---------------------------------------------------------------
app_pkg=$(manifest_package "$MANIFEST")
[ -n "$app_pkg" ] || die "no package= in $MANIFEST"
res_args=()
if [ -d "$APP_RES" ]; then res_args+=(-S "$APP_RES"); fi
rm -rf "$ASSETS_DIR"; mkdir -p "$ASSETS_DIR"
if [ -d "$APP_ASSETS" ]; then cp -R "$APP_ASSETS/." "$ASSETS_DIR/"; fi
declare -A lib_rtxt=()   # library package -> R.txt files of its AARs
for dir in "${main_dirs[@]}"; do
  # aapt: the first -S wins; the app, then AARs in class-path order (dependents first).
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # App assets win over library assets (cp -n keeps what is there).
  if [ -d "$dir/assets" ]; then cp -R -n "$dir/assets/." "$ASSETS_DIR/"; fi
  # A non-empty R.txt: the library's code refers to <its package>.R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then lib_rtxt[$pkg]+="$dir/R.txt "; fi
  fi
done

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR"
rm -f "$APK" "$AAR_DIR/R.txt"
aapt_args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES"
  -F "$APK" -J "$GEN_DIR" --output-text-symbols "$AAR_DIR" "${res_args[@]}")
if [ -n "$(ls -A "$ASSETS_DIR")" ]; then aapt_args+=(-A "$ASSETS_DIR"); fi
"$AAPT" "${aapt_args[@]}"

# Library R classes. (aapt --extra-packages p1:p2 would copy the whole app R into every
# library package instead: ~2 MB of Java each, 60 MB for this sample.)
missing=$AAR_DIR/missing-r-symbols.txt
rm -f "$missing"
for pkg in "${!lib_rtxt[@]}"; do
  out=$GEN_DIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" -v missing="$missing" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    {
      k = $2 " " $3
      if (k in seen) next
      seen[k] = 1
      if (!(k in id)) { print pkg ".R." $2 "." $3 >> missing; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[k] ";\n"
    }
    END {
      printf "/* generated by scripts/android-resources.sh: symbols of the AAR R.txt, ids of the app */\n"
      printf "package %s;\n\npublic final class R {\n    private R() {}\n", pkg
      for (i = 1; i <= n; i++)
        printf "\n  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
    }' "$AAR_DIR/R.txt" ${lib_rtxt[$pkg]} > "$out"
done
# Symbols a library's R.txt lists that the merged resources lack (it was built against older
# dependencies than the ones resolved); left out, as code using them would fail anyway.
if [ -s "$missing" ]; then
  log "$(wc -l < "$missing") library R.txt symbols are not in the merged resources, left out (see $missing)"
fi

# --- 4: R for the app's other own packages -------------------------------------
# Java sees the app's R through a subclass; Kotlin does not inherit nested classes, so a package
# used from Kotlin gets a full copy.
app_r=$GEN_DIR/${app_pkg//.//}/R.java
sed -i 's/^public final class R {/public class R {/' "$app_r"
own_r_packages() {  # $1 = file name glob
  { grep -RhoE --include="$1" '^import (static )?[a-zA-Z0-9_.]+\.R(\.[a-z]+)?(\.\*)?;?$' "$SRC_DIR" \
    | sed -E 's/^import (static )?//; s/;$//; s/\.\*$//; s/\.R(\.[a-z]+)?$//'
  # files that use R unqualified without importing it: their own package
  grep -RlE --include="$1" '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' "$SRC_DIR" | xargs -r grep -LE '^import (static )?[a-zA-Z0-9_.]+\.R(\.|;|$)' \
    | xargs -r sed -n -E 's/^package ([a-zA-Z0-9_.]+).*/\1/p'; } || true
}
kotlin_r=" $(own_r_packages '*.kt' | sort -u | tr '\n' ' ') "
own_r_packages '*.java' | cat - <(tr ' ' '\n' <<< "$kotlin_r") | sort -u | while read -r pkg; do
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ -z "${lib_rtxt[$pkg]:-}" ] || continue
  out=$GEN_DIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  if [[ $kotlin_r == *" $pkg "* ]]; then
    sed "s/^package .*;/package $pkg;/" "$app_r" > "$out"
  else
    printf '/* generated by scripts/android-resources.sh: the app R, same ids */\npackage %s;\n\npublic final class R extends %s.R {\n    private R() {}\n}\n' "$pkg" "$app_pkg" > "$out"
  fi
done

# --- 5: Robolectric build-system API ------------------------------------------
# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys.
mkdir -p "$TEST_CONFIG_DIR"
abs() { (cd "$(dirname "$1")" && printf '%s/%s' "$(pwd -P)" "$(basename "$1")"); }
cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
# generated by scripts/android-resources.sh
android_merged_manifest=$(abs "$MANIFEST")
android_resource_apk=$(abs "$APK")
android_custom_package=$app_pkg
EOF
log "${#main_dirs[@]} AARs; R for $app_pkg and ${#lib_rtxt[@]} library packages; $APK"
