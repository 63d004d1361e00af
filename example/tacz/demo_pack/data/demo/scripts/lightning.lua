-- Lightning jobs of the script API.
local M = {}

function M.run(api, context)
    print("dealDamageToClosestEntityByLightning(6, 90, 4, 4, 0.5, 0x66CCFF, 2) = "
            .. tostring(api:dealDamageToClosestEntityByLightning(6, 90, 4, 4, 0.5, 0x66CCFF, 2)))
    print("dealDamageToClosestEntityByLightningChain(6, 90, 5, 3, 4, 0.2, 0xFFAA00, true, 0.5, 0.1) = "
            .. tostring(api:dealDamageToClosestEntityByLightningChain(6, 90, 5, 3, 4, 0.2, 0xFFAA00, true, 0.5, 0.1)))
end

return M
