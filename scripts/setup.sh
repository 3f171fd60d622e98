#!/usr/bin/env bash
# One-time machine setup (Debian 12, root) for the Maven Android build: Debian's aapt/aapt2 (package "aapt")
# the API 29 framework resources (package "android-framework-res") and rclone (WebDAV server for tests).
# Everything else comes from Maven.
set -euo pipefail
need=()
{ command -v aapt && command -v aapt2; } >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip   >/dev/null 2>&1 || need+=(unzip)
command -v python3 >/dev/null 2>&1 || need+=(python3)
command -v rclone  >/dev/null 2>&1 || need+=(rclone)   # a real WebDAV server for the WebDAV backup tests
command -v node    >/dev/null 2>&1 || need+=(nodejs)   # runs the annual report page's script in its test
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq --no-install-recommends "${need[@]}" >/dev/null
fi
aapt version; aapt2 version
