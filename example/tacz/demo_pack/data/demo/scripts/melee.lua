-- Melee jobs of the script API (TACZ hands the gun's script API object to the gun pack's script).
local M = {}

function M.run(api, context)
    print("getFinalDamage() = " .. api:getFinalDamage())
    print("getMeleeDamage() = " .. api:getMeleeDamage())
    print("dealDamageToClosestEntityByCount(5, 90, 4, 1) = " .. tostring(api:dealDamageToClosestEntityByCount(5, 90, 4, 1)))
    print("dealDamageToClosestEntityReturnCount(6, 120, 2, 0) = " .. api:dealDamageToClosestEntityReturnCount(6, 120, 2, 0))
    local effects = {"minecraft:slowness", "exception_api_extension:echo_of_the_immaterium", "demo:no_such_effect"}
    print("dealDamageToClosestEntityWithEffects(5, 90, 1, 1, effects, 0, 3, false) = "
            .. tostring(api:dealDamageToClosestEntityWithEffects(5, 90, 1, 1, effects, 0, 3, false)))
    api:kickbackPlayer(true, 0.8)
    print("kickbackPlayer(true, 0.8): pushed against the look direction")
    api:effectShooter("minecraft:weakness", 0, 100, true)
    api:playRegisteredSoundLocal("melee", 1.0, 1.0)
    api:playRegisteredSoundonServer("melee", 0.8, 1.2)
    api:triggerStateMachine("inspect")
    context:playRegisteredSoundOnlyonClient("inspect", 0.5, 1.0)
end

return M
