#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied into target/aar.
# Puts each AAR's classes on the class path (target/classes), links every library's res/ with
# src/main/res through Debian's aapt into the R classes (target/gen) and a resource package
# (target/app.apk), and writes the file through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/gen" "$T/res-config/com/android/tools"
res=(-S src/main/res)
pkgs=()
for f in "$T"/aar/*.aar; do
  aar=${f%.aar}; rm -rf "$aar"; unzip -qo "$f" -d "$aar"
  for j in "$aar"/classes.jar "$aar"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# Rewrites of the libraries' XML that aapt2 accepts and Debian's aapt does not.
find "$T"/aar/*/res -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
  s{<dimen name="([^"]*)">(\d+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
  s{<declare-styleable\b.*?</declare-styleable>}{my %s; join "", grep { !/<attr name="([^"]*)"\s*\/>/ || !$s{$1}++ } split /(?<=>)/, $&}gse;
  s{="\@id/}{="\@+id/}g if $ARGV =~ m{/layout[^/]*/};'
macros=$(grep -rhoz --include='*.xml' '<macro name="[^"]*">[^<]*</macro>' "$T"/aar/*/res | tr '\0' '\n' || true)
if [ -n "$macros" ]; then
  script=$(printf '%s\n' "$macros" | perl -ne 'print "s{\\\@macro/$1\\b}{$2}g;\n" if /<macro name="([^"]*)">([^<]*)</')
  grep -rlZ --include='*.xml' -e '<macro ' -e '@macro/' "$T"/aar/*/res | xargs -0 -r perl -0pi -e "s{<macro name=\"[^\"]*\">[^<]*</macro>}{}g; $script"
fi
# The framework resources of android-all 14, zipped as an .apk for aapt's -I.
(cd "$T/framework" && rm -f ../framework.apk && zip -qr ../framework.apk AndroidManifest.xml resources.arsc res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$T/framework.apk" -J "$T/gen" -F "$T/app.apk"
mkdir -p "$T/assets"
cat > "$T/res-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_merged_assets=$T/assets
android_custom_package=com.dorvetec.app
PROPS
