#!/usr/bin/env bash
# Stand-in for the Facebook login, a sign-in service that is not rebuilt here. It prints the value
# of the cookie fbsr_<app id> for the given Facebook user id, signed with the app secret from
# src/main/resources/peacekeeper.properties in the form that PeacekeeperSupport.parseSignedRequest
# checks: base64url(HMAC-SHA256(payload, secret)) "." base64url(JSON payload).
# Usage: stubs/facebook-cookie.sh FACEBOOK_USER_ID
set -eu
uid=${1:?usage: $0 FACEBOOK_USER_ID}
settings=$(dirname "$0")/../src/main/resources/peacekeeper.properties
secret=$(sed -n 's/^facebook\.appSecret=//p' "$settings")
base64url() { base64 -w0 | tr '+/' '-_' | tr -d '='; }
payload=$(printf '{"algorithm":"HMAC-SHA256","user_id":"%s"}' "$uid" | base64url)
signature=$(printf '%s' "$payload" | openssl dgst -sha256 -hmac "$secret" -binary | base64url)
echo "$signature.$payload"
