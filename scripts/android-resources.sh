#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies
# put in target/aars (their classes into target/classes), builds the bundled book's Book.zip from
# src/main/book, and runs aapt to make R for the app, its own R packages and every AAR package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/assets" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES="net.dravafen.papertrell:net.dravafen.papertrell.baselibrary:net.dravafen.papertrell.papertrellbookshelf"
for c in freeflowcontent homescreen mediagallery menu microapp quiz; do
    PACKAGES="$PACKAGES:net.dravafen.papertrell.components.$c"
done
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$T/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
# AARs that only the tests use (Robolectric's) go to the test classes.
mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do
    [ -e "$aar" ] && [ ! -e "$T/aars/$(basename "$aar")" ] || continue
    d="$T/aar/test-$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
cp -r src/main/assets/. "$T/assets/" 2>/dev/null || true
# The quiz pages load jQuery from the npm package jquery, fetched once into target/npm.
[ -f "$T/npm/package/dist/jquery.min.js" ] || (mkdir -p "$T/npm" && cd "$T/npm" && tar -xzf "$(npm pack -q jquery@3.7.1 | tail -1)")
mkdir -p "$T/assets/quiz" && cp "$T/npm/package/dist/jquery.min.js" "$T/assets/quiz/"
if [ -n "$(ls -A src/main/book 2>/dev/null)" ]; then
    mkdir -p "$T/assets/Books"
    (cd src/main/book && rm -f "../../../$T/assets/Books/Book.zip" && zip -qr -X "../../../$T/assets/Books/Book.zip" .)
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$PACKAGES" -F "$T/resources.ap_"
